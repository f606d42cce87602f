package com.galmeto.moudule.user.fanslistfollow;

import com.alibaba.android.arouter.facade.template.ISyringe;

/** Sets FansListFollow's @Autowired fields (uid, type) from the intent's extras. */
public class FansListFollow$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    FansListFollow substitute = (FansListFollow)target;
    substitute.uid = substitute.getIntent().getIntExtra("uid", substitute.uid);
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
