package com.quararen.switchenv;

/** The server environment the app runs against. This build has one: the release environment its settings name. */
public class SwitchEnvHelper {
    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();

    public enum EnvType {
        RELEASE(1), TEST(2);

        private final int type;

        EnvType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static SwitchEnvHelper get() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        return EnvType.RELEASE;
    }
}
