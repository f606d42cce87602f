/*
 * A MomentModel callback that does nothing with the model it receives.
 */
package com.quararen.moment.dynamic

import com.galmeto.base.bean.MomentModel

class DynamicCommentAdapterEmptyAction : Function1<MomentModel, Unit> {
    override fun invoke(it: MomentModel) = Unit
}
