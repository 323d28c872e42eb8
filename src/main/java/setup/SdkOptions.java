package setup;

/** Options the firmware-update classes are set up with. */
public class SdkOptions {
    /** Whether the update classes log their steps. */
    public boolean debug = true;
}
