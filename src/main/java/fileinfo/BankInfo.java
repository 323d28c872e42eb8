package fileinfo;

/** A flash bank (partition) of the device an image may be written to. */
public class BankInfo {
    public final int bank;

    public BankInfo(int bank) {
        this.bank = bank;
    }
}
