/*
 * Runs one of two actions on its target, chosen by kind. Kind 0 reloads a Controller. Any other
 * kind resets an AccountCache's accounts and invalidates its "accounts" entry in the store.
 */
package app.sync2;

import app.accounts.AccountCache;

public final class SimpleTask implements Runnable {
    public final int kind;
    public final Object target;

    public SimpleTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {


        switch (this.kind) {
            case 0:

                Controller controller = (Controller)this.target;

                controller.reload();
                return;
            default:
                AccountCache cache = (AccountCache)this.target;

                cache.accounts = bn.q_2.j;
                cache.store.invalidate("accounts");
        }


    }
}
