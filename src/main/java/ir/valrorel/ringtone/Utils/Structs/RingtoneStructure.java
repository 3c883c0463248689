package ir.valrorel.ringtone.Utils.Structs;

/**
 * One ringtone: its id, the name shown in the list, the file name its copy takes and its raw
 * resource. Gson stores lists of it as the "flist" favourites JSON.
 */
public class RingtoneStructure {

    /**
     * Gson reads and writes these field names, so renaming one changes the "flist" JSON.
     * Favourites already saved would then load without that value.
     */
    private int id;
    private String name;
    private String real_name;
    private int resid;

    public RingtoneStructure(int id, String name, String real_name, int resid) {
        this.id = id;
        this.name = name;
        this.real_name = real_name;
        this.resid = resid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getResid() {
        return resid;
    }
}
