/*
 * Turns China Mobile SDK result codes into the unified codes. Two specific codes are translated, 0
 * is replaced by the caller's default, and every other code passes through unchanged.
 */
package app.pritelix;

import static cn.m4399.login.union.main.LoginCodes.CODE_USER_CANCELLED;
import static cn.m4399.login.union.main.LoginCodes.SUCCESS;

class ResultCodeMapper {

    /**
     * 将移动 SDK 返回的结果码转换为统一的结果码，0 使用默认值替代
     */
    static int mapResultCode(int source, int defaultResult) {
        int code = source;
        if (code == 103000) {
            code = SUCCESS;
        } else if (code == 200020) {
            code = CODE_USER_CANCELLED;
        } else if (code == 0) {
            code = defaultResult;
        }
        // Unlisted codes keep their value; for example 102101 reaches CmPreLoginStatus unchanged,
        // and isTokenUsable matches on it.
        return code;
    }
}
