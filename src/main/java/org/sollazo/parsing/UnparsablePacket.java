/*
 * Holds the raw content that failed to parse, paired with the exception raised while parsing it;
 * both are fixed at construction.
 */
package org.sollazo.parsing;

public class UnparsablePacket {

    private final String content;
    private final Exception parsingException;

    public UnparsablePacket(String content, Exception parsingException) {
        this.content = content;
        this.parsingException = parsingException;
    }

    public Exception getParsingException() {
        return parsingException;
    }

    public String getContent() {
        return content;
    }

}
