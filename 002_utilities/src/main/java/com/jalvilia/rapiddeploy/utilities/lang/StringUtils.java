/*
 * Static string helpers, each working alone on its arguments: padding, line-ending handling,
 * re-splitting quoted command-line arguments, stripping or incrementing digits in number-bearing
 * names, grouping delimited pieces, HTML escaping, tokenizing, size formatting and spacing
 * camel-case names. Several methods share one pattern: loop over `matcher.find()` and keep only
 * the last match's bounds or value. The only shared state is the two character constants.
 */
package com.jalvilia.rapiddeploy.utilities.lang;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Boxed `Character` constants, compared with `equals` in `isNewLineCharacter` and concatenated
     * into the CRLF pattern in `convertCrLfToLf`.
     */
    public static final Character CARRIAGE_RETURN = '\r';
    public static final Character NEW_LINE = '\n';

    /**
     * Utility method for padding a string with the given character either to the right or left depending on the argument provided.
     * @param s the input string
     * @param n the count of characters of the output string
     * @param c the padding character
     * @param paddingLeft if true, pads left, else pads right
     * @return the string with the length of n padded with c to the right or left
     */
    public static String paddingString(String s, int n, char c, boolean paddingLeft) {
        // Never truncates: null, or a target length `n` at or below the current length, returns
        // the input unchanged. For example, ("7", 3, '0', true) gives add = 2 and the result
        // "007".
        if (s == null)
            return s;
        int add = n - s.length(); // may overflow int size...
        if (add <= 0) {
            return s;
        }
        StringBuffer str = new StringBuffer(s);
        char[] ch = new char[add];
        Arrays.fill(ch, c);
        if (paddingLeft)
            str.insert(0, ch);
        else
            str.append(ch);
        return str.toString();
    }


    public static boolean isNewLineCharacter(Character currentChar){
        // A null `currentChar` yields false, because `equals(null)` is false for both constants.
        return  (StringUtils.CARRIAGE_RETURN.equals(currentChar) || StringUtils.NEW_LINE.equals(currentChar));
    }

    public static String convertCrLfToLf(String inputString){
        // The first argument is treated as a regex, but "\r\n" holds no metacharacters, so it
        // matches literally; a lone '\r' is left in place.
        return inputString.replaceAll(""+StringUtils.CARRIAGE_RETURN+StringUtils.NEW_LINE, ""+StringUtils.NEW_LINE);
    }

    public static boolean isStringInList(String inputString, ArrayList<String> list){
        boolean isInList = false;
        for (String entry:list){
            // This is a substring test on each entry, not equality, so "dep" is found in a list
            // holding "rapiddeploy".
            if (entry.contains(inputString)){
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    /**
     * Joining the args with spaces and re-splitting them rebuilds quoted values that the shell
     * broke apart: {"\"a", "b\"", "c"} becomes "\"a b\" c" and then ["a b", "c"]. Null or empty
     * input is returned as is.
     */
    public static String[] parseQuotedCommandLineArgs(String[] args){
        if(args != null && args.length>0) {
            StringBuffer buffer = new StringBuffer();
            for (String arguement : args) {
                buffer.append(arguement).append(" ");
            }

            List<String> matchList = new ArrayList<String>();
            // There are three alternatives: a run with no whitespace or quotes, a double-quoted
            // run (group 1) or a single-quoted run (group 2); the groups capture the text without
            // its quotes.
            Pattern regex = Pattern.compile("[^\\s\"']+|\"([^\"]*)\"|'([^']*)'");
            // The substring drops the trailing space appended after the last argument.
            Matcher regexMatcher = regex.matcher(buffer.toString().substring(0,buffer.toString().length()-1));
            while (regexMatcher.find()) {
                if (regexMatcher.group(1) != null) {
                    // Add double-quoted string without the quotes
                    matchList.add(regexMatcher.group(1));
                } else if (regexMatcher.group(2) != null) {
                    // Add single-quoted string without the quotes
                    matchList.add(regexMatcher.group(2));
                } else {
                    // Add unquoted word
                    matchList.add(regexMatcher.group());
                }
            }

            return matchList.toArray(new String[0]);
        }else{
            return args;
        }
    }

    public static String removeNonNumeric(String string){
        return string.replaceAll("\\D", "");
    }

    public static String removeNumeric(String string){
        return string.replaceAll("\\d", "");
    }

    public static String removeNumericDotsAndLeadingHyphen(String string){
        // (\\D*\\-)([0-9\\.\\-]+)(.*)
        // match groups 1 and 3;
        Pattern pattern = Pattern.compile("(\\D*-)([0-9\\.\\-]+)(.*)");
        Matcher matcher = pattern.matcher(string);
        String result = new String();
        while (matcher.find()) {
            for (int i=1; i<=matcher.groupCount();i++) {
                if (i==1 || i==3){
                    result = result + matcher.group(i);
                }
            }
        }
        if (org.apache.commons.lang3.StringUtils.isBlank(result)){
            // couldn't find anything, so just return the string
            result = string.trim();
        }
        return result;
    }

    public static String removeSnapshotIdentifier(String string){
        // Removes every occurrence, and the hyphen stays: "1.0-SNAPSHOT" becomes "1.0-".
        return string.replace("SNAPSHOT", "");
    }

    public static List<String> splitOnNumberOfDelimiters(String inputString, String delimiterPattern, String newDelimiter, int maxStartSplits, int maxEndSplits){
        // Keeps the first `maxStartSplits` and last `maxEndSplits` pieces separate and joins
        // everything between them with `newDelimiter`. For example, "a-b-c-d-e" with "-", "_", 1,
        // 1 gives ["a", "b_c_d", "e"]. `split` drops trailing empty pieces.
        List<String> fullSplitStringList = Arrays.asList(inputString.split(delimiterPattern));
        List<String> outputStringList = new ArrayList<String>();
        int i = -1;
        boolean found = false;
        String concatString = new String("");
        // specific fix for artifact name + version + .template.xml
        if (inputString.endsWith(".template.xml") || inputString.endsWith(".template")){
            // Names ending in .template or .template.xml keep one more trailing piece separate;
            // only the local copy of the parameter changes.
            maxEndSplits = maxEndSplits +1;
        }
        for (String stringEntry: fullSplitStringList){
            if (++i<maxStartSplits || i>=fullSplitStringList.size()-maxEndSplits){
                if (found){
                    // The middle run is flushed just before the first end piece, which keeps the
                    // output in order.
                    outputStringList.add(concatString);
                    found = false;
                }
                outputStringList.add(stringEntry);
            }else{
                found = true;
                if (concatString.equals("")){
                    concatString = stringEntry;
                }else{
                    concatString = concatString+newDelimiter+stringEntry;
                }
            }
        }
        if (found){
            outputStringList.add(concatString);
        }
        return outputStringList;
    }

    public static String incrementLastNumeric(String string){
        // ([0-9]+)
        // match group 1;
        Pattern pattern = Pattern.compile("([0-9]+)");
        // Example "app-1.9": the last run is "9", so `nextNumber` is 10 and `finalString` is "10".
        // The regex "9(\D*)$" then replaces the tail, giving "app-1.10". Leading zeros survive:
        // "007" becomes "008". With no digits, the pattern "-1(\D*)$" needs a digit and cannot
        // match, so the input comes back unchanged. A run too long for a Long throws
        // NumberFormatException.
        Matcher matcher = pattern.matcher(string);
        String lastDigits = null;
        Long nextNumber = 0L;
        int last = 0;
        // After the loop, nextNumber is the last digit run plus one and last is where that run ends.
        while (matcher.find()) {
            for (int i=1; i<=matcher.groupCount();i++) {
                if (i==matcher.groupCount()){
                    lastDigits = matcher.group(i);
                    nextNumber = Long.valueOf(lastDigits);
                    last = matcher.end();
                    nextNumber=nextNumber+1L;
                }
            }
        }
        String finalString = string.substring(last);
        finalString = nextNumber+finalString;
        String regex = String.valueOf(nextNumber-1L);
        // The replacement is `finalString`, which already holds the non-digit suffix, so "v2-beta"
        // becomes "v3-beta".
        regex = regex+"(\\D*)$";
        return string.replaceAll(regex, finalString);
    }

    public static String getLastUnderscoreNumeric(String string){
        // (_[0-9]+)
        // match group 1;
        Pattern pattern = Pattern.compile("(_[0-9]+)");
        // Returns the last "_digits" run, underscore included: "lib_2_15" gives "_15". With no
        // match, start and last stay 0 and the result is "". The group count is 1, so the inner
        // test is always true.
        Matcher matcher = pattern.matcher(string);
        int last = 0;
        int start = 0;
        while (matcher.find()) {
            for (int i=1; i<=matcher.groupCount();i++) {
                if (i==matcher.groupCount()){
                    start = matcher.start();
                    last = matcher.end();
                }
            }
        }
        return string.substring(start, last);
    }

    public static String removeLastUnderscoreNumeric(String string){
        // (_[0-9]+)
        // match group 1;
        Pattern pattern = Pattern.compile("(_[0-9]+)");
        Matcher matcher = pattern.matcher(string);
        int last = 0;
        int start = 0;
        while (matcher.find()) {
            for (int i=1; i<=matcher.groupCount();i++) {
                if (i==matcher.groupCount()){
                    start = matcher.start();
                    last = matcher.end();
                }
            }
        }
        String finalString = string.substring(start, last);
        // Everything from the last "_digits" onward is cut, any suffix included: "lib_2_15.jar"
        // gives "lib_2". With no match, `lastIndexOf("")` is the length, so the whole string
        // returns.
        return string.substring(0, string.lastIndexOf(finalString));
    }

    public static boolean containsUnderscoreNumeric(String string){
        // `matches` must cover the whole string, hence the `.*` on both sides.
        Pattern pattern = Pattern.compile(".*(_[0-9]+).*");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public static boolean containsContiguousDigits(String string, Integer number){
        // `number` becomes the regex quantifier's minimum: with 3, "ab1234" matches but "a12b3"
        // does not.
        Pattern pattern = Pattern.compile("(.*)\\d{"+number+",}(.*)");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public static Integer stripNonNumeric(String string){
        // All digits are concatenated: "v1.2.3" gives 123. No digits gives 0, and more than fits
        // in an int throws NumberFormatException.
        string = removeNonNumeric(string);
        if (string.equals("")){
            return 0;
        }else{
            return Integer.valueOf(string);
        }
    }

    /**
     * Escape HTML Strings to display in the browser.
     * @param text
     * @return html string that has no HTML
     */
    public static String escape(String text) {
        if (text == null)
            return null;
        // The 64 extra characters give room for the entities, which are longer than the characters
        // they replace.
        StringBuilder buf = new StringBuilder(text.length()+64);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n')
                buf.append("<br>");
            else if (ch == '<')
                buf.append("&lt;");
            else if (ch == '&')
                buf.append("&amp;");
            else if (ch == '"')
                buf.append("&quot;");
            else if (ch == '\'')
                buf.append("&#039;");
            else if (ch == ' ') {
                // Past the end, `nextCh` is the zero char, so a trailing space stays a plain
                // space.
                char nextCh = (i+1 < text.length() ? text.charAt(i + 1) : 0);
                // Within a run of spaces every space but the last becomes &nbsp;, so "a  b"
                // becomes "a&nbsp; b" and the browser keeps the width.
                buf.append(nextCh == ' ' ? "&nbsp;" : " ");
            } else
                buf.append(ch);
        }
        return buf.toString();
    }

    public static boolean isEmptyString(String value){
        // A whitespace-only string also counts as empty.
        return (value == null || "".equals(value.trim())) ?  true : false;
    }

    public static String getOriginalOrEmptyString(String value){
        return (value == null) ?  "" : value;
    }

    public static boolean isInteger(String input){
        try{
            Integer.parseInt(input);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }


    /**
     * Fields are trimmed, and empty or whitespace-only fields become null. For example, "a, ,b,"
     * with ',' gives ["a", null, "b", null]. A string that is only "," gives [null].
     */
    public static List<String> tokenizeString(String sourceString, char delimiter){

        ArrayList<String> resultList = new ArrayList<String>();

        if (sourceString.length()==0)
            return resultList; // leave...

        int setIndex = 0, newIndex = 0;
        boolean tokenDone = false;
        String currentToken = null;

        while (!tokenDone){
            newIndex = sourceString.indexOf(delimiter, setIndex);
            if (newIndex != -1){
                if(newIndex==setIndex)
                {
                    resultList.add(null);
                }
                else
                {
                    currentToken = sourceString.substring(setIndex,newIndex);
                    currentToken = currentToken.trim();
                    if(currentToken.length()==0)
                    {
                        resultList.add(null);
                    }
                    else
                    {
                        resultList.add(currentToken);
                    }
                }
                setIndex = newIndex + 1;
            }

            // Stops when no delimiter remains or the last delimiter was the final character.
            if(newIndex==-1||setIndex>=sourceString.length())
                tokenDone = true;
        }

        // add on last entry at end of string
        if(delimiter==sourceString.charAt(sourceString.length()-1)&&
                sourceString.length()>1){
            resultList.add(null);
        }
        else if (newIndex==-1&&setIndex<sourceString.length())
        {
            currentToken = sourceString.substring(setIndex,sourceString.length());
            currentToken = currentToken.trim();
            if(currentToken.length()==0)
            {
                resultList.add(null);
            }
            else
            {
                resultList.add(currentToken.trim());
            }
        }

        return resultList;
    }

    public static String[] splitNewLineCarriageReturn(String string){
        // CRLF is listed first so it counts as one break, not two.
        return string.split("\r\n|\r|\n");
    }

    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // `digitGroups` is the whole part of log base 1024: 1536 gives 1.058, so 1, and "1.5 kB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("0.##").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * A space goes before each character that is not lowercase, unless the previous character was
     * uppercase, and the first character is capitalised: "deployTargetName" gives "Deploy Target
     * Name", while "URLPath" stays "URLPath". Blank input gives "".
     */
    public static String attributeToText(String str) {
        StringBuilder sb = new StringBuilder();
        if (org.apache.commons.lang3.StringUtils.isNotBlank(str)) {
            Character lastChar = null;
            boolean lastUpperCase = false;
            for (int i = 0; i < str.length(); i++) {
                if (lastChar == null) {
                    // first character is capitalised
                    lastChar = Character.toUpperCase(str.charAt(i));
                } else {
                    // The previous character is written one step late, so the space lands between
                    // it and the current one.
                    sb.append(lastChar);
                    if (!Character.isLowerCase(str.charAt(i)) && !lastUpperCase ) {
                        sb.append(" ");
                    }
                    lastChar = str.charAt(i);
                }
                lastUpperCase = Character.isUpperCase(str.charAt(i));
            }
            sb.append(lastChar);
        }
        return sb.toString();
    }

}
