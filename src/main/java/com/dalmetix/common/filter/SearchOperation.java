package com.dalmetix.common.filter;

/**
 * Each constant needs a matching case in GeneralSpecification.toPredicate, or it is rejected as
 * unsupported.
 */
public enum SearchOperation {

	// Date operations
	EQUAL_DATE,
	MATCH_START_DATE,
	MATCH_END_DATE,
	LESS_THAN_EQUAL_DATE,

	// Numeric / generic comparisons
	GREATER_THAN,
	LESS_THAN,
	GREATER_THAN_EQUAL,
	LESS_THAN_EQUAL,

	// Equality
	NOT_EQUAL,
	EQUAL,

	// String matching
	MATCH,
	MATCH_START,
	MATCH_END,

	// Multi-field search
	MULTI_MATCH,

	// IN / NOT IN
	IN,
	NOT_IN,

	// NULL checks
	IS_NULL,
	IS_NOT_NULL

}
