/*
 * One row per car in the tryout_count table, counting how many tryout uses that car has left;
 * TryoutCarMenuDb.getTryoutCount loads or creates it, and the caller saves it back.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tryout_count")
public class TryoutCount {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "car_id")
    private String carId;
    /**
     * A car with no stored row starts at 50 uses.
     */
    @Column(name = "remain_times")
    private int remainTimes = 50;

    public TryoutCount() {
    }

    public int getId() {
        return id;
    }

    public TryoutCount setId(int id) {
        this.id = id;
        return this;
    }

    public String getCarId() {
        return carId;
    }

    public TryoutCount setCarId(String carId) {
        this.carId = carId;
        return this;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    /**
     * Decrements by one with no lower bound; hasRemainTimes treats any value not above zero as
     * used up.
     */
    public TryoutCount decRemainTimes() {
        remainTimes--;
        return this;
    }

    public TryoutCount setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    TryoutCount{\n" +
                "        id=" + id + "\n" +
                "        carId=\"" + carId + "\"\n" +
                "        remainTimes=" + remainTimes + "\n" +
                "    }TryoutCount\n";
    }
}
