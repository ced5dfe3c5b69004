package tai.mengzhu.circle.command;

/**
 * 7-Zip command lines (run by P7ZipApi) that pack a file or folder into an archive of a type
 * 7-Zip writes (TransferState.getFormats()).
 */
public class CompressCommands {

    public static String getCompressCmd(String source, String target, String format) {
        return "7z a -t" + format + " \"" + target + "\" \"" + source + "\"";
    }

    public static String getCompressCmdWithPassword(String source, String target, String format, String password) {
        return "7z a -t" + format + " -p\"" + password + "\" \"" + target + "\" \"" + source + "\"";
    }
}
