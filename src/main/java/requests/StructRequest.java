package requests;

import models.SortMap;

/**
 * One page of the user's profiles of a struct type and version, in the order sortMap gives.
 */
public class StructRequest {
    private String structType;
    private String structVersion;
    private int page;
    private int size;
    private SortMap sortMap;

    public String getStructType() { return structType; }

    public void setStructType(String structType) { this.structType = structType; }

    public String getStructVersion() { return structVersion; }

    public void setStructVersion(String structVersion) { this.structVersion = structVersion; }

    public int getPage() { return page; }

    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }

    public void setSize(int size) { this.size = size; }

    public SortMap getSortMap() { return sortMap; }

    public void setSortMap(SortMap sortMap) { this.sortMap = sortMap; }
}
