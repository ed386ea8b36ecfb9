/* Stand-in for the WeChat SDK's BaseResp: the answer WeChat returns, with its error code. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /**
     * Only three codes here; the SDK also defines codes -3 to -6.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
