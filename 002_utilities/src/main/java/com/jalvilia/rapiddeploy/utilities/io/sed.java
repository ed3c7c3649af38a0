/*
 * Rewrites text files with search-and-replace, either as a literal case-sensitive replacement or
 * as a Java regular expression. Each call reads the whole input file and replaces every match. It
 * writes the output file only when the text changed, and returns true in that case. If the
 * replacement fails with an argument error, the output is reset to an unchanged copy of the input.
 * Overloads with a masked flag log the fixed text ValueMasked instead of the replacement value.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.Strings;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class sed {
    private static final Log log = LogFactory.getLog(sed.class);

    public static boolean replaceAllNoRegEx(final File inputfile,
                                            final File outputfile,
                                            final String substitute,
                                            final String substituteReplacement,
                                            final boolean masked) throws IOException {
        // Maps masked to the log text; when unmasked, the real replacement is logged.
        return replaceAllNoRegEx(inputfile,
                outputfile,
                substitute,
                substituteReplacement,
                masked ? "ValueMasked" : substituteReplacement);
    }

    public static boolean replaceAllNoRegEx(final File inputfile,
                                            final File outputfile,
                                            final String substitute,
                                            final String substituteReplacement,
                                            final String logSafeReplacement) throws IOException {

        boolean replaced = false;
        String outString;

        // A blank search or a null replacement returns false without reading or writing either
        // file.
        if (substitute != null && !"".equals(substitute.trim()) && substituteReplacement != null) {
            try {
                String mycontents = FileServices.readFileAsString(inputfile);
                outString = Strings.CS.replace(mycontents, substitute, substituteReplacement);
                // When nothing changed, the output file is not touched, so if it differs from the
                // input it may keep older content or not exist.
                if (outString.equals(mycontents) == false) {
                    log.info("    File: " + inputfile.getAbsolutePath() + " Replacing: >>" + substitute + "<< with >>" + logSafeReplacement + "<<");
                    FileServices.setContents(outputfile, outString);
                    replaced = true;
                }
            } catch (PatternSyntaxException e) {
                // PatternSyntaxException extends IllegalArgumentException, so it has to be caught
                // before the broader clause for the code to compile.
                log.error(e.getMessage(), e);
                resetFile(inputfile, outputfile);
            } catch (IllegalArgumentException e) {
                log.error(e.getStackTrace(), e);
                resetFile(inputfile, outputfile);
            }
        } else {
            log.debug("Null search or replacement");
        }
        return replaced;
    }


    public static boolean replaceAll(final File inputfile,
                                     final File outputfile,
                                     final String substitute,
                                     String substituteReplacement,
                                     final boolean masked) throws IOException {

        boolean replaced = false;

        if (substitute != null && !"".equals(substitute.trim())) {
            if (substituteReplacement == null) {
                log.info("Null replacement");
                // A null replacement becomes empty, so every match is deleted.
                substituteReplacement = "";
            }
            try {
                // An invalid pattern throws PatternSyntaxException here, before any file is read.
                Pattern pattern = Pattern.compile(substitute);
                String mycontents = FileServices.readFileAsString(inputfile);
                Matcher matcher = pattern.matcher(mycontents);
                // Matcher.replaceAll reads $n as a group reference and backslash as an escape. For
                // example, pattern a(\d) with b$1 turns a1 a2 into b1 b2. A $ without a valid
                // group throws IllegalArgumentException, which triggers the reset below.
                String outString = matcher.replaceAll(substituteReplacement);
                if (outString.equals(mycontents) == false) {
                    if (!masked) {
                        log.info("    File: " + inputfile.getAbsolutePath() + " Replacing: >>" + substitute + "<< with >>" + substituteReplacement + "<<");
                    } else {
                        log.info("    File: " + inputfile.getAbsolutePath() + " Replacing: >>" + substitute + "<< with >>ValueMasked<<");
                    }
                    FileServices.setContents(outputfile, outString);
                    replaced = true;
                }
            } catch (PatternSyntaxException e) {
                log.error(e.getMessage(), e);
                resetFile(inputfile, outputfile);
            } catch (IllegalArgumentException e) {
                log.error(e.getStackTrace(), e);
                resetFile(inputfile, outputfile);
            }
        } else {
            log.info("Null search");
        }
        return replaced;
    }

    private static void resetFile(File inputfile, File outputfile) throws FileNotFoundException, IOException {
        String outString;
        // Copies the input to the output unchanged; read or write errors go to the caller.
        outString = FileServices.readFileAsString(inputfile);
        FileServices.setContents(outputfile, outString);
    }


    public static void replaceAll(final File inputfile,
                                  final File outputfile,
                                  final String substitute,
                                  final String substituteReplacement) throws IOException {
        // Always unmasked, and the changed-or-not result is dropped.
        replaceAll(inputfile, outputfile, substitute, substituteReplacement, false);
    }
}
