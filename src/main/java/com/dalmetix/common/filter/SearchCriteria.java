/*
 * One condition of a Filters list, bound from JSON by Jackson; the operation arrives as an enum
 * constant's name, such as EQUAL.
 */
package com.dalmetix.common.filter;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@Schema(description = "One search condition: a field, an operation and a value")
public class SearchCriteria {
    @Schema(description = "Entity field; dotted for a nested field, comma-separated for MULTI_MATCH",
            example = "customer")
    private String key;

    @Schema(description = "Operation to apply", example = "EQUAL")
    private SearchOperation operation;

    /**
     * Kept as Object, so its Java type follows the JSON token.
     */
    @Schema(description = "Value to compare with: a string, number, boolean or list")
    private Object value;
}
