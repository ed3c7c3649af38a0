package com.jalvilia.rapiddeploy.utilities.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;

/**
 * The type parameter is the result type built from the command's stdout once the sub process runs.
 */
public interface ParseableCommand<T> extends Command {

    /**
     * A {@link ParseableCommand} should be able to parse its {@code stdout} and return a POJO
     * (representation of results).
     *
     * @param reader {@code stdout} to be parsed
     * @return POJO object
     * @throws ParseException if parsing fails
     * @throws IOException    if an IO problem occurs during parsing
     */
    T parse(final BufferedReader reader) throws ParseException, IOException;
}
