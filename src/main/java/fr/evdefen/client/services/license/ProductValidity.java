package fr.evdefen.client.services.license;

import java.util.Date;

/**
 * Product validity
 **/
public class ProductValidity {

    //region Members

    private final boolean timeLimited;
    private final boolean usable;
    private final boolean present;
    private final boolean expired;
    private final Date timeStart;
    private final long totalTime;
    private final Date timeEnd;

    //endregion (attributes)

    //region constructor & getter (constructor & Getter)

    /**
     * Create a new product validity for product perpetual or not (never limited)
     *
     * @param valid The validity
     * @return A new product validity
     */
    @SuppressWarnings("SameParameterValue")
    public static ProductValidity createPerpetualProductValidity(boolean valid) {
        // Not time-limited, present, not expired, with null dates and a total time of 0. Only
        // usable comes from the argument.
        return new ProductValidity(false, valid, true, false, null, 0, null);
    }

    /**
     * Constructor
     *
     * @param timeLimited Time limited if true
     * @param usable      Usable if true
     * @param present     Present if true
     * @param expired     Expired if true
     * @param timeStart   Time start
     * @param totalTime   Total time
     * @param timeEnd     Time end
     */
    public ProductValidity(boolean timeLimited, boolean usable, boolean present, boolean expired, Date timeStart, long totalTime, Date timeEnd) {
        // Dates may be null, as in the perpetual case, and are kept as the given references. The
        // getters return them without copying.
        this.timeLimited = timeLimited;
        this.usable = usable;
        this.present = present;
        this.expired = expired;
        this.timeStart = timeStart;
        this.totalTime = totalTime;
        this.timeEnd = timeEnd;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public boolean isUsable() {
        return usable;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isExpired() {
        return expired;
    }

    public Date getTimeStart() {
        return timeStart;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public Date getTimeEnd() {
        return timeEnd;
    }

    //endregion (constructor & Getter)
}
