package stats;

/** Measures the throughput of an update run: the bytes to send and when the measuring began. */
public final class LocalProfileDao {
    /** Bytes the run has to send. */
    public int packetSize;
    /** When the transfer began (ms). */
    public long startTime = System.currentTimeMillis();
    /** When the speed was last taken (ms). */
    public long lastTime = startTime;
}
