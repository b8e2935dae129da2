/*
 * Runs ExampleApplication on the sample request file and checks the printed JSON.
 */
package com.dalmetix.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Without classes, Spring finds ExampleApplication in this package; its startup run gets no
 * arguments.
 */
@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

    @Autowired
    ExampleApplication application;

    @Test
    void printsThePageTheTotalsAndTheDayOfTheSampleRequest(CapturedOutput output) throws Exception {
        application.run("src/test/resources/example-request.json");

        // The pretty printer writes " : " between key and value, so the expected strings include
        // those spaces.
        assertThat(output.getOut())
                .contains("\"totalSize\" : 2", "\"customer\" : \"Bob\"")
                .contains("\"count\" : 2", "\"amount\" : 325.25")
                .contains("\"startUtc\" : \"2026-03-28T23:00:00\"");
    }
}
