/*
 * xUtils entity for the incomplete_car table, with an int key, name, startup time, time, tick and
 * expend. IncompleteCarDb deletes rows whose tick is more than thirty days before
 * System.currentTimeMillis(), so tick must hold epoch milliseconds for that pruning to work.
 * Setters return this for chaining.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "incomplete_car")
public class IncompleteCar implements Serializable {
    /**
     * An int key that the database generates. IncompleteCarDb.save calls saveBindingId, which
     * writes the new id back into this object so a later update hits the same row.
     */
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "startup_time")
    private String startupTime;
    @Column(name = "time")
    private String time;
    /**
     * Compared directly against epoch milliseconds when old rows are pruned.
     */
    @Column(name = "tick")
    private long tick;
    @Column(name = "expend")
    private long expend;

    public int getId() {
        return id;
    }

    public IncompleteCar setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public IncompleteCar setName(String name) {
        this.name = name;
        return this;
    }

    public String getStartupTime() {
        return startupTime;
    }

    public IncompleteCar setStartupTime(String startupTime) {
        this.startupTime = startupTime;
        return this;
    }

    public String getTime() {
        return time;
    }

    public IncompleteCar setTime(String time) {
        this.time = time;
        return this;
    }

    public long getTick() {
        return tick;
    }

    public IncompleteCar setTick(long tick) {
        this.tick = tick;
        return this;
    }

    public long getExpend() {
        return expend;
    }

    public IncompleteCar setExpend(long expend) {
        this.expend = expend;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    IncompleteCar{\n" +
                "        id=" + id + "\n" +
                "        name=\"" + name + "\"\n" +
                "        startupTime=\"" + startupTime + "\"\n" +
                "        time=\"" + time + "\"\n" +
                "        tick=" + tick + "\n" +
                "        expend=" + expend + "\n" +
                "    }IncompleteCar\n";
    }
}
