package com.dalmetix.example;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A caller of the library on in-memory H2; its scan covers the library's own beans.
 */
@SpringBootApplication(scanBasePackages = "com.dalmetix")
public class ExampleApplication {
}
