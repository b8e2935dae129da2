/*
 * Carries paging and two-level sorting settings from a request, and takes page numbers 1-based but
 * hands them out 0-based.
 */
package com.dalmetix.common.filter;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Pagination and sorting configuration")
public class PaginationPOJO {

    /**
     * Primitive, so it reads as 0 when the request leaves it out.
     */
    @Schema(description = "Number of items per page", example = "10")
    private int pageSize;

    /**
     * Stored exactly as given, 1-based; only the getter converts it.
     */
    @Schema(description = "Page number (starts from 1)", example = "1")
    private int pageIndex;

    @Schema(description = "Property to sort by", example = "createdAt")
    private String sortByProperty;

    /**
     * Boxed, so it stays null when no direction is given; the getter returns it unchanged.
     */
    @Schema(description = "Sort ascending", example = "false")
    private Boolean sortByAsc;

    @Schema(description = "Secondary property to sort by")
    private String secondarySortByProperty;

    @Schema(description = "Secondary sort ascending")
    private Boolean secondarySortByAsc;

    // Getters and Setters
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Subtracts one on every read, so a stored 1 gives page 0 and an unset 0 gives -1; passing
     * this result back into the setter lowers the page by one.
     */
    public int getPageIndex() {
        // Convert from 1-based (user input) to 0-based (internal use)
        return pageIndex - 1;
    }

    /**
     * No check or conversion here, so 0 or negative values are stored as is.
     */
    public void setPageIndex(int pageIndex) {
        // Keep the value as provided (1-based from user)
        this.pageIndex = pageIndex;
    }

    public String getSortByProperty() {
        return sortByProperty;
    }

    public void setSortByProperty(String sortByProperty) {
        this.sortByProperty = sortByProperty;
    }

    public Boolean getSortByAsc() {
        return sortByAsc;
    }

    public void setSortByAsc(Boolean sortByAsc) {
        this.sortByAsc = sortByAsc;
    }

    public String getSecondarySortByProperty() {
        return secondarySortByProperty;
    }

    public void setSecondarySortByProperty(String secondarySortByProperty) {
        this.secondarySortByProperty = secondarySortByProperty;
    }

    public Boolean getSecondarySortByAsc() {
        return secondarySortByAsc;
    }

    public void setSecondarySortByAsc(Boolean secondarySortByAsc) {
        this.secondarySortByAsc = secondarySortByAsc;
    }
}
