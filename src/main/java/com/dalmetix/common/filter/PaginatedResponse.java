/*
 * Holds one page of results together with the total item count across all pages, and Lombok
 * generates accessors, equality and both constructors.
 */
package com.dalmetix.common.filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Paginated response containing results and metadata")
public class PaginatedResponse<T> {
    @Schema(description = "Total number of items across all pages ")
    private Long totalSize;

    @Schema(description = "List of items for current page")
    private List<T> content;
}
