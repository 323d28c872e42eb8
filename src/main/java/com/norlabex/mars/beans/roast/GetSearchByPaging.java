/*
 * Carries the filters of a paged profile or result search to the server. Through
 * toSearchHistoryBySearchFunction, it also turns the same filters into a FilterCondition for the
 * search history. Getters and setters hold the state, and the conversion reads the fields as they
 * stand when it is called, so every filter should be set before converting. Missing weight bounds
 * get defaults, and date text that fails to parse is dropped rather than thrown.
 */
package com.norlabex.mars.beans.roast;

import com.norlabex.mars.Common;
import com.norlabex.mars.beans.cofeebean.Process;
import com.norlabex.mars.beans.cofeebean.Region;
import com.norlabex.mars.beans.cofeebean.RoastDegree;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.device.DeviceVoltage;
import com.norlabex.mars.beans.sandbox.SortPair;
import com.norlabex.mars.beans.sandbox.TimePeriod;
import com.norlabex.mars.beans.searchhistory.FilterFunction;
import com.norlabex.mars.persistence.entity.FilterCondition;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Body of a paged profile or result search. Every filter is optional (null means no filter);
 * dates are Common.dateFormat text. Field names are the JSON names the server takes.
 */
public class GetSearchByPaging {
    /**
     * A new request asks for the first page (index 0) of 10 items until these are set otherwise.
     */
    private int page = 0;
    private int size = 10;
    private DeviceModel model;
    private DeviceVoltage voltage;
    /**
     * The exact weight goes out with the request only; the stored condition takes the low and
     * upper bounds and leaves this value out.
     */
    private Integer rawBeanWeight;
    private Integer lowOfRawBeanWeight;
    private Integer upperOfRawBeanWeight;
    private Collection<RoastDegree> expectedRoastLevelSetOfBeanShell;
    private Region beanRegion;
    private Collection<Process> beanProcessSet;
    /**
     * Both create-date bounds are text in Common.dateFormat. They are parsed only during the
     * conversion, so a malformed value stays in the request as written and becomes null in the
     * stored condition.
     */
    private String beforeCreateDate;
    private String afterCreateDate;
    private TimePeriod timePeriod;
    /**
     * Sort order, page and size are not carried into the stored condition.
     */
    private Collection<SortPair> sortArray;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public DeviceModel getModel() { return model; }
    public void setModel(DeviceModel model) { this.model = model; }
    public DeviceVoltage getVoltage() { return voltage; }
    public void setVoltage(DeviceVoltage voltage) { this.voltage = voltage; }
    public Integer getRawBeanWeight() { return rawBeanWeight; }
    public void setRawBeanWeight(Integer rawBeanWeight) { this.rawBeanWeight = rawBeanWeight; }
    public Integer getLowOfRawBeanWeight() { return lowOfRawBeanWeight; }
    public void setLowOfRawBeanWeight(Integer value) { this.lowOfRawBeanWeight = value; }
    public Integer getUpperOfRawBeanWeight() { return upperOfRawBeanWeight; }
    public void setUpperOfRawBeanWeight(Integer value) { this.upperOfRawBeanWeight = value; }
    public Collection<RoastDegree> getExpectedRoastLevelSetOfBeanShell() { return expectedRoastLevelSetOfBeanShell; }
    public void setExpectedRoastLevelSetOfBeanShell(Collection<RoastDegree> value) { this.expectedRoastLevelSetOfBeanShell = value; }
    public Region getBeanRegion() { return beanRegion; }
    public void setBeanRegion(Region beanRegion) { this.beanRegion = beanRegion; }
    public Collection<Process> getBeanProcessSet() { return beanProcessSet; }
    public void setBeanProcessSet(Collection<Process> beanProcessSet) { this.beanProcessSet = beanProcessSet; }
    public String getBeforeCreateDate() { return beforeCreateDate; }
    public void setBeforeCreateDate(String beforeCreateDate) { this.beforeCreateDate = beforeCreateDate; }
    public String getAfterCreateDate() { return afterCreateDate; }
    public void setAfterCreateDate(String afterCreateDate) { this.afterCreateDate = afterCreateDate; }
    public TimePeriod getTimePeriod() { return timePeriod; }
    public void setTimePeriod(TimePeriod timePeriod) { this.timePeriod = timePeriod; }
    public Collection<SortPair> getSortArray() { return sortArray; }
    public void setSortArray(Collection<SortPair> sortArray) { this.sortArray = sortArray; }

    /**
     * The stored search condition of [function] for this request, the reverse of
     * FilterCondition.toPaging: a missing weight bound gives the default range 0..550, the first
     * process stands for the set, and the create dates become the time range.
     */
    public FilterCondition toSearchHistoryBySearchFunction(FilterFunction function) {
        // Only the first element the collection's iterator returns is kept, so a search over two
        // processes is stored as a search over one. An empty or null set gives a null process.
        Process process = null;
        if (beanProcessSet != null && !beanProcessSet.isEmpty()) {
            process = beanProcessSet.iterator().next();
        }
        // Worked example: a null low bound and an upper bound of 300 give the range 0..300, and
        // two null bounds give 0..550. The roast levels are copied into a new ArrayList, so later
        // changes to the request's collection do not reach the condition; a null set stays null.
        return new FilterCondition(
                function,
                model,
                voltage,
                lowOfRawBeanWeight != null ? lowOfRawBeanWeight : 0,
                upperOfRawBeanWeight != null ? upperOfRawBeanWeight : 550,
                beanRegion,
                process,
                expectedRoastLevelSetOfBeanShell != null ? new ArrayList<>(expectedRoastLevelSetOfBeanShell) : null,
                parseDate(afterCreateDate),
                parseDate(beforeCreateDate),
                timePeriod);
    }

    /** Text that does not parse gives null. */
    private static Date parseDate(String text) {
        // A missing bound returns here without touching the shared static formatter.
        if (text == null) {
            return null;
        }
        try {
            return Common.dateFormat.parse(text);
        } catch (ParseException e) {
            // Swallowing the ParseException makes a malformed date look the same as no date to the
            // caller.
            return null;
        }
    }
}
