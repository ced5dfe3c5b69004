package receiver;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import tai.mengzhu.circle.util.TransferState;

/**
 * Stand-in for the receiving phone (another device): a plain Java program that listens on
 * 127.0.0.1 at the transfer port and writes each file it gets (name, length, bytes) into a folder.
 * Start: java -cp target/classes receiver.FileReceiver &lt;folder&gt;
 */
public class FileReceiver implements Runnable, Closeable {
    private final ServerSocket server = new ServerSocket();
    private final File folder;

    public FileReceiver(File folder) throws IOException {
        this.folder = folder;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), TransferState.PORT));
    }

    public static void main(String[] args) throws IOException {
        new FileReceiver(new File(args[0])).run();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept();
                 DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                receive(in);
            } catch (IOException e) {
                // closed, or the sender went away mid-file
            }
        }
    }

    private void receive(DataInputStream in) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        while (true) {
            String name;
            try {
                name = in.readUTF();
            } catch (EOFException e) {
                return;
            }
            long left = in.readLong();
            try (OutputStream out = new FileOutputStream(new File(folder, new File(name).getName()))) {
                while (left > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        throw new EOFException();
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            System.out.println("received " + name);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
