package com.galmeto.base;

import com.quararen.frame.FinalFragment;

/** The app's fragment without a view model. */
public abstract class SimpleBaseFragment extends FinalFragment {
}
