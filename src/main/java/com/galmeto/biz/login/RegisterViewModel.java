package com.galmeto.biz.login;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.galmeto.base.AppBaseViewModel;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.bean.ConfigBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.sub_http.HttpReposity;
import com.galmeto.im.UserInfoSubBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

/**
 * Tourist accounts, login and the app's config on the data-table API: users are rows of USER_TABLE keyed on
 * userId, the config is the row of CONFIG_TABLE for this app.
 */
public class RegisterViewModel extends AppBaseViewModel {
    public static final String APP_KEY = "YOUR_DATA_APP_KEY";
    public static final String USER_TABLE = "user_info";
    public static final String CONFIG_TABLE = "app_config";

    private final MutableLiveData<ConfigBean> hostConfigLiveData = new MutableLiveData<>();
    /** The logged-in user, or null when the account or password did not match. */
    private final MutableLiveData<UserInfoSubBean> loginLiveData = new MutableLiveData<>();
    /** The table's code for a registration: 0 created, 3 the userId exists. */
    private final MutableLiveData<Integer> registerLiveData = new MutableLiveData<>();

    public RegisterViewModel(Application application, Bundle data) {
        super(application, data);
    }

    public MutableLiveData<ConfigBean> getHostConfigLiveData() {
        return hostConfigLiveData;
    }

    public MutableLiveData<UserInfoSubBean> getLoginLiveData() {
        return loginLiveData;
    }

    public MutableLiveData<Integer> getRegisterLiveData() {
        return registerLiveData;
    }

    private HttpReposity repo() {
        return getRepo(HttpReposity.class);
    }

    /** [[field, "=", value], ...] */
    private static String where(String... fieldsAndValues) {
        List<List<String>> conditions = new ArrayList<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            conditions.add(Arrays.asList(fieldsAndValues[i], "=", fieldsAndValues[i + 1]));
        }
        return JSON.toJSONString(conditions);
    }

    /** The server's clock, kept as the app's current time. */
    public void getTime() {
        repo().getTime().subscribe(bean -> {
            if (bean.getData() != null) UserInfoManager.INSTANCE.setCurrentTime(bean.getData().getTime());
        }, Throwable::printStackTrace);
    }

    /** The config row of this app; an empty config when there is none. */
    public void getConfig() {
        repo().getConfig(APP_KEY, CONFIG_TABLE, "and", where("app_id", String.valueOf(BaseApplication.Companion.getAppId())))
                .subscribe(response -> {
                    Pair<Integer, String> result = checkXiaobaiObject(response);
                    hostConfigLiveData.setValue(result.getFirst() == 0 && !TextUtils.isEmpty(result.getSecond())
                            ? JSON.parseObject(result.getSecond(), ConfigBean.class) : new ConfigBean());
                }, e -> {
                    e.printStackTrace();
                    hostConfigLiveData.setValue(new ConfigBean());
                });
    }

    public void login(String account, String password) {
        findUser(where("userId", account, "psword", password));
    }

    /** Logs an existing account in by its id alone (a tourist whose id was registered before). */
    public void loginNoPsd(String userId) {
        findUser(where("userId", userId));
    }

    private void findUser(String where) {
        repo().getUserInfo(APP_KEY, USER_TABLE, "and", where).subscribe(response -> {
            Pair<Integer, String> result = checkXiaobaiObject(response);
            loginLiveData.setValue(result.getFirst() == 0 && !TextUtils.isEmpty(result.getSecond())
                    ? JSON.parseObject(result.getSecond(), UserInfoSubBean.class) : null);
        }, e -> {
            e.printStackTrace();
            loginLiveData.setValue(null);
        });
    }

    public void register(UserInfoSubBean user) {
        repo().addDataItemCheck(APP_KEY, USER_TABLE, "userId", JSON.toJSONString(user))
                .subscribe(response -> registerLiveData.setValue(checkXiaobai(response)), e -> {
                    e.printStackTrace();
                    registerLiveData.setValue(-1);
                });
    }
}
