/*
 * Runs one search from a JSON file: the filters become a GeneralSpecification for a sorted page,
 * the same Filters go to SearchTotalsService for count and sums, and BusinessClock gives the zone
 * and UTC bounds of the requested day. Each result is printed as pretty JSON, in that order.
 */
package com.dalmetix.example;

import com.dalmetix.common.filter.Filters;
import com.dalmetix.common.filter.GeneralSpecification;
import com.dalmetix.common.filter.PaginatedResponse;
import com.dalmetix.common.filter.PaginationPOJO;
import com.dalmetix.common.search.SearchTotalsService;
import com.dalmetix.common.time.BusinessClock;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * A caller of the library on in-memory H2. Given the path of a JSON request file, it prints the
 * requested page, the count and sums of the matching rows, and the UTC bounds of a business day.
 * With no argument it starts and does nothing else.
 */
@SpringBootApplication(scanBasePackages = "com.dalmetix")
@RequiredArgsConstructor
public class ExampleApplication implements CommandLineRunner {

    private final InvoiceRepository repository;
    private final SearchTotalsService searchTotalsService;
    private final BusinessClock businessClock;
    private final ObjectMapper objectMapper;

    /**
     * Jackson binds the file's top-level keys filters, pagination, sumFields and day to these
     * components.
     */
    record Request(Filters filters, PaginationPOJO pagination, List<String> sumFields, LocalDate day) {
    }

    record Day(ZoneId zone, LocalDateTime startUtc, LocalDateTime endUtcExclusive) {
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) throws Exception {
        // Spring calls this at startup with the program arguments, so a test context, started
        // without any, goes no further.
        if (args.length == 0) return;
        Request request = objectMapper.readValue(new File(args[0]), Request.class);
        PaginationPOJO pagination = request.pagination();

        // Starting unsorted and appending with and keeps the primary property first, so the
        // secondary one only breaks its ties; with neither set the page is unsorted.
        Sort sort = Sort.unsorted();
        if (pagination.getSortByProperty() != null) {
            sort = sort.and(sortBy(pagination.getSortByProperty(), pagination.getSortByAsc()));
        }
        if (pagination.getSecondarySortByProperty() != null) {
            sort = sort.and(sortBy(pagination.getSecondarySortByProperty(), pagination.getSecondarySortByAsc()));
        }
        // The page index goes through getPageIndex, which PaginationTest shows is already turned
        // to Spring's zero-based count.
        Page<Invoice> page = repository.findAll(
                new GeneralSpecification<>(request.filters().getSearchCriteriaList()),
                PageRequest.of(pagination.getPageIndex(), pagination.getPageSize(), sort));

        ObjectWriter out = objectMapper.writerWithDefaultPrettyPrinter();
        System.out.println(out.writeValueAsString(
                new PaginatedResponse<>(page.getTotalElements(), page.getContent())));
        // A null scope means the totals cover exactly the rows the filters select, across all
        // pages.
        System.out.println(out.writeValueAsString(
                searchTotalsService.totals(request.filters(), null, Invoice.class, request.sumFields())));
        System.out.println(out.writeValueAsString(new Day(businessClock.zone(),
                businessClock.startOfDayUtc(request.day()), businessClock.endOfDayUtcExclusive(request.day()))));
    }

    /** A null direction sorts ascending. */
    private static Sort sortBy(String property, Boolean ascending) {
        // Comparing through Boolean.FALSE.equals needs no unboxing, so a null never throws here.
        return Sort.by(Boolean.FALSE.equals(ascending) ? Sort.Direction.DESC : Sort.Direction.ASC, property);
    }
}
