/* Stand-in for the CC component bus's call: the component, action, params and context it hands on. */
package com.billy.cc.core.component;

import android.content.Context;

import java.util.Map;

public class CC {
    private final String componentName;
    private String actionName;
    private Map<String, Object> params;
    private Context context;

    private CC(String componentName) {
        this.componentName = componentName;
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(new CC(componentName));
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final CC cc;

        private Builder(CC cc) {
            this.cc = cc;
        }

        public Builder setContext(Context context) {
            cc.context = context;
            return this;
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            cc.params = params;
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
