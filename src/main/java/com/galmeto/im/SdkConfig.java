/*
 * Supplies an account type and an app id; DEFAULT returns zero for both.
 */
package com.galmeto.im;

public interface SdkConfig {

    SdkConfig DEFAULT = new SdkConfig() {
        @Override
        public int getAccountType() {
            return 0;
        }

        @Override
        public int getAppId() {
            return 0;
        }
    };

    int getAccountType();

    int getAppId();
}
