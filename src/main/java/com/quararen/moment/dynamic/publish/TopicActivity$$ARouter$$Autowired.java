/*
 * Fills TopicActivity.selectedTopic from the launching intent's extras under the key
 * selectedTopic, keeping the field's current value when there are no extras or no such key;
 * TopicActivity runs it through ARouter.inject.
 */
package com.quararen.moment.dynamic.publish;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicActivity substitute = (TopicActivity)target;
    substitute.selectedTopic = substitute.getIntent().getExtras() == null ? substitute.selectedTopic : substitute.getIntent().getExtras().getString("selectedTopic", substitute.selectedTopic);
    // A null result is only logged and the field stays null.
    if (null == substitute.selectedTopic) {
      Log.e("ARouter::", "The field 'selectedTopic' is null, in class '" + TopicActivity.class.getName() + "!");
    }
  }
}
