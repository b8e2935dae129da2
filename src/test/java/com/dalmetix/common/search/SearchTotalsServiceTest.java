/*
 * Calls SearchTotalsService with Filters read from JSON, an optional extra Specification and the
 * names of numeric fields, and checks the count and sums over the sample invoices.
 */
package com.dalmetix.common.search;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dalmetix.common.exception.CustomExceptions.CustomValidationException;
import com.dalmetix.common.filter.Filters;
import com.dalmetix.example.ExampleApplication;
import com.dalmetix.example.Invoice;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.jpa.domain.Specification;

/** Runs on the rows of data.sql. */
@SpringBootTest(classes = ExampleApplication.class)
class SearchTotalsServiceTest {

    @Autowired
    SearchTotalsService service;

    @Autowired
    ObjectMapper objectMapper;

    /**
     * Same single-quote JSON helper as in GeneralSpecificationTest, but it stops at Filters
     * because totals takes the whole object.
     */
    private Filters filters(String criteria) throws Exception {
        return objectMapper.readValue("{\"searchCriteriaList\": " + criteria.replace('\'', '"') + "}", Filters.class);
    }

    @Test
    void countsAndSumsTheMatchingRowsInTheOrderAsked() throws Exception {
        SearchTotalsDto totals = service.totals(filters("[{'key': 'status', 'operation': 'EQUAL', 'value': 'PAID'}]"),
                null, Invoice.class, List.of("quantity", "amount"));

        assertThat(totals.getCount()).isEqualTo(2);
        // The sums map keeps the order of the requested field names.
        assertThat(totals.getSums().keySet()).containsExactly("quantity", "amount");
        assertThat(totals.getSums().get("quantity")).isEqualByComparingTo("14");
        // Rows 1 and 3 are PAID: 100.50 plus 75.25.
        assertThat(totals.getSums().get("amount")).isEqualByComparingTo("175.75");
    }

    @Test
    void noMatchGivesZerosAndTheScopeIsAnded() throws Exception {
        SearchTotalsDto none = service.totals(filters("[{'key': 'customer', 'operation': 'EQUAL', 'value': 'Eve'}]"),
                null, Invoice.class, List.of("amount"));
        assertThat(none.getCount()).isZero();
        // A sum over no rows is zero, not null.
        assertThat(none.getSums().get("amount")).isEqualByComparingTo("0");

        // A scope built by hand, reaching the embedded city by path.
        Specification<Invoice> inTirana = (root, query, cb) -> cb.equal(root.get("address").get("city"), "Tirana");
        // Null filters mean the scope alone selects rows.
        assertThat(service.totals(null, inTirana, Invoice.class, List.of("amount")).getSums().get("amount"))
                .isEqualByComparingTo("130.50");
        // Of the two PAID rows one is in Tirana, so the filters and scope are ANDed; an empty sum
        // list still yields the count.
        assertThat(service.totals(filters("[{'key': 'status', 'operation': 'EQUAL', 'value': 'PAID'}]"),
                inTirana, Invoice.class, List.of()).getCount()).isEqualTo(1);
    }

    @Test
    void anUnknownSumFieldIsAValidationError() {
        // price is no field of Invoice.
        assertThatThrownBy(() -> service.totals(null, null, Invoice.class, List.of("price")))
                .isInstanceOf(CustomValidationException.class);
    }
}
