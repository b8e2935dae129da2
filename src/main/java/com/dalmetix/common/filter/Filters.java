/*
 * Carries a request's search criteria, filled by Jackson through the Lombok no-arg constructor and
 * setter.
 */
package com.dalmetix.common.filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The list is mutable, since GeneralSpecification.add writes into it.
 */
@Data
@NoArgsConstructor
@Schema(description = "Search criteria, combined with AND")
public class Filters {
    /**
     * Starts empty, so JSON without this field gives an empty list.
     */
    @Schema(description = "Criteria that every matching row meets; empty matches every row")
    private List<SearchCriteria> searchCriteriaList = new ArrayList<>();
}
