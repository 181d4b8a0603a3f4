// Stand-in for Create: the server config values that the mod reads and sets
package com.simibubi.create.infrastructure.config;

public class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }

    public static class Value<T> {
        private final T defaultValue;
        /**
         * Held in memory only; Create reads its values from config files.
         */
        private T value;

        public Value(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }
    }
}
