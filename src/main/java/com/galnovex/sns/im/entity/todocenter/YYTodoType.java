/*
 * Parses the to-do type list, where each ResultBean pairs a type name with its translated names.
 * Both ResultBean and the nested I18nBean are Serializable, so the beans survive Java
 * serialization when the list is cached.
 */
package com.galnovex.sns.im.entity.todocenter;

import java.io.Serializable;
import java.util.List;

/**
 * The to-do types (REST); the list is cached as it is, so its beans are Serializable.
 */
public class YYTodoType {

    /**
     * Null when the reply has no result.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {

        private String typeName;
        /**
         * Can be null when the reply has no i18n object.
         */
        private I18nBean i18n;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public I18nBean getI18n() {
            return i18n;
        }

        public void setI18n(I18nBean i18n) {
            this.i18n = i18n;
        }

        /**
         * The type's name in each language.
         */
        public static class I18nBean implements Serializable {

            /**
             * There is one field per locale, and a locale missing from the reply leaves its field
             * null, so callers need a fallback such as typeName.
             */
            private String zhCN;
            private String enUS;
            private String zhTW;

            public String getZhCN() {
                return zhCN;
            }

            public void setZhCN(String zhCN) {
                this.zhCN = zhCN;
            }

            public String getEnUS() {
                return enUS;
            }

            public void setEnUS(String enUS) {
                this.enUS = enUS;
            }

            public String getZhTW() {
                return zhTW;
            }

            public void setZhTW(String zhTW) {
                this.zhTW = zhTW;
            }
        }
    }
}
