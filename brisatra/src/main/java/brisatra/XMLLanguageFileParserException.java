package brisatra;

/**
 * Extends Throwable directly, so it is checked and a catch of Exception does not catch it. start
 * wraps the parser's non-SQL failures in it.
 */
public class XMLLanguageFileParserException extends Throwable
{

    /**
     * Creates a new instance of <code>XMLLanguageFileParserException</code>
     * without detail message.
     */
    public XMLLanguageFileParserException()
    {
    }


    /**
     * Constructs an instance of <code>XMLLanguageFileParserException</code>
     * with the specified detail message.
     *
     * @param msg the detail message.
     */
    public XMLLanguageFileParserException( String msg )
    {
        super( msg );
    }

    public XMLLanguageFileParserException( Throwable cause )
    {
        super( cause );
    }

    public XMLLanguageFileParserException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
