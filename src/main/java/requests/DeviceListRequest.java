/*
 * Holds one profile-list query as plain fields: a filter (model, voltage, distributor), paging
 * (page, size) and an order (sortMap), each read and written through its own getter and setter.
 */
package requests;

import models.SortMap;

/**
 * One page of the profiles made for a roaster model (and voltage) of a distributor.
 */
public class DeviceListRequest {
    private String model;
    private String voltage;
    private String distributor;
    /**
     * Page and size stay 0 until set, and nothing here checks their range.
     */
    private int page;
    private int size;
    /**
     * Null until setSortMap is called.
     */
    private SortMap sortMap;

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public String getVoltage() { return voltage; }

    public void setVoltage(String voltage) { this.voltage = voltage; }

    public String getDistributor() { return distributor; }

    public void setDistributor(String distributor) { this.distributor = distributor; }

    public int getPage() { return page; }

    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }

    public void setSize(int size) { this.size = size; }

    public SortMap getSortMap() { return sortMap; }

    public void setSortMap(SortMap sortMap) { this.sortMap = sortMap; }
}
