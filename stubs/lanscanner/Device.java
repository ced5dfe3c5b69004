package lanscanner;

/**
 * Stand-in for the LAN scanner library's device (the library is not served): its ip and name.
 */
public class Device {
    public String ip;
    public String name;

    public Device(String ip, String name) {
        this.ip = ip;
        this.name = name;
    }
}
