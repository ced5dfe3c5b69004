package e.e.a.h;

/**
 * Stand-in for the media picker library's request (the library is not served): the kind of
 * media to pick, how many at most, and a code that comes back with the result. The look
 * settings are kept but the system picker has no use for them.
 */
public class c_2 {
    /** 1 image, 2 video, 3 audio. */
    public int kind = 1;
    public int max = 1;
    public int code;
    public int backIcon;
    public int barColor;
    public int statusColor;

    /** Pick videos. */
    public void l0() {
        kind = 2;
    }

    /** Pick images. */
    public void Z() {
        kind = 1;
    }

    /** Pick audio. */
    public void o() {
        kind = 3;
    }

    /** How many items may be picked. */
    public void b0(int max) {
        this.max = max;
    }

    /** The code the result carries back. */
    public void e0(int code) {
        this.code = code;
    }

    /** The back icon of the picker's bar. */
    public void p(int res) {
        backIcon = res;
    }

    /** The colour of the picker's bar. */
    public void k0(int color) {
        barColor = color;
    }

    /** The colour of the status bar. */
    public void j0(int color) {
        statusColor = color;
    }
}
