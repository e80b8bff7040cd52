package cn.ellevel.user.entity;

/**
 * The events posted on EventBus between screens.
 */
public class EventBusType {

    /** A new push message arrived: the message count is out of date. */
    public static class Notifition {
    }

    /** The investor certification went through. */
    public static class CerfitySuccess {
    }

    /** The user signed in or out. */
    public static class LoginStateChange {
        private final boolean success;
        private final String mobile;
        private final String token;

        public LoginStateChange(boolean success) {
            this(success, null, null);
        }

        public LoginStateChange(boolean success, String mobile, String token) {
            this.success = success;
            this.mobile = mobile;
            this.token = token;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }
    }

    /** An account was opened (real name and bank card bound). */
    public static class OpenAccountSucceed {
        private final boolean succeed;

        public OpenAccountSucceed() {
            this.succeed = true;
        }

        public boolean isSucceed() {
            return succeed;
        }
    }

    /** A bank card was signed for payments; bankSign "1" means signed. */
    public static class BankSignSucceed {
        private final String accountId;
        private final String bankSign;

        public BankSignSucceed(String accountId, String bankSign) {
            this.accountId = accountId;
            this.bankSign = bankSign;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getBankSign() {
            return bankSign;
        }
    }
}
