package com.galmeto.base;

import com.quararen.frame.FinalActivity;

/** The app's page without a view model. */
public abstract class SimpleBaseActivity extends FinalActivity {
}
