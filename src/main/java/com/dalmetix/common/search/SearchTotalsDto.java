/*
 * Carries the result of a totals query: how many rows matched a filter across all pages, and a map
 * from each requested entity field name to its sum.
 */
package com.dalmetix.common.search;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Count and per-field sums for the rows matching a search filter")
public class SearchTotalsDto {
    @Schema(description = "Number of rows matching the filter (all pages)")
    private long count;

    @Schema(description = "Sums keyed by entity field name, e.g. {\"amount\": 1260.00}")
    private Map<String, BigDecimal> sums;
}
