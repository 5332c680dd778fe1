/*
 * Forwards a state value to a listener object, picking by type which listener calls run: type 0
 * calls E with state.e, and any other type calls z and then C with state.g.
 */
package app.playback;

import app.playback.c2_2;
import app.playback.z1_2;

public final class ActionConsumer implements m3.o_2.a_2
{
    public final int type;
    public final z1_2 state;

    public ActionConsumer(final z1_2 state, final int type) {
        this.type = type;
        this.state = state;
    }

    @Override
    public final void c(final Object o) {
        switch (this.type) {
            case 0: {
                ((c2_2.d_2) o).E(this.state.e);
                return;
            }
            default: {
                final c2_2.d_2 listener = (c2_2.d_2) o;
                listener.z(this.state.g);
                listener.C(this.state.g);
                return;
            }
        }
    }
}
