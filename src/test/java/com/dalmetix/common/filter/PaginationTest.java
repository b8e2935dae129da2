/*
 * Checks that PaginationPOJO's page index is one-based and that PaginatedResponse reports the
 * total row count rather than the page's size.
 */
package com.dalmetix.common.filter;

import static org.assertj.core.api.Assertions.assertThat;

import com.dalmetix.example.ExampleApplication;
import com.dalmetix.example.Invoice;
import com.dalmetix.example.InvoiceRepository;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

@SpringBootTest(classes = ExampleApplication.class)
class PaginationTest {

    @Autowired
    InvoiceRepository repository;

    @Test
    void pageIndexStartsAtOneAndTotalSizeCountsAllPages() {
        PaginationPOJO pagination = new PaginationPOJO();
        pagination.setPageIndex(2);
        pagination.setPageSize(3);

        // Four rows in pages of three put row 4 alone on the second page; Spring's PageRequest
        // counts from zero, so getPageIndex must turn 2 into 1 for this page to come back.
        Page<Invoice> page = repository.findAll(new GeneralSpecification<>(new ArrayList<>()),
                PageRequest.of(pagination.getPageIndex(), pagination.getPageSize(), Sort.by("id")));
        // getTotalElements counts every matching row, not only this page's one.
        PaginatedResponse<Invoice> response = new PaginatedResponse<>(page.getTotalElements(), page.getContent());

        assertThat(response.getTotalSize()).isEqualTo(4);
        assertThat(response.getContent()).extracting(Invoice::getId).containsExactly(4L);
    }
}
