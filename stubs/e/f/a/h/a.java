package e.f.a.h;

/**
 * Stand-in for the LAN scanner library's device (the library is not served): a is the ip, b the
 * name.
 */
public class a {
    public String a;
    public String b;

    public a(String ip, String name) {
        a = ip;
        b = name;
    }
}
