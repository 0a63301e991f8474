// Stand-in for the WeChat SDK (not served): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here, with the type fixed by the constructor, while the SDK's BaseResp is abstract.
 */
public class BaseResp {

    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
