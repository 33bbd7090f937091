package brisatra;

/**
 * Extends Throwable directly, so it is checked and is not caught by a catch of Exception.
 */
class BrisaTraException extends Throwable
{

    /**
     * Creates a new instance of <code>BrisaTraException</code> without detail
     * message.
     */
    public BrisaTraException()
    {
    }

    /**
     * Constructs an instance of <code>BrisaTraException</code> with the specified
     * detail message.
     *
     * @param msg the detail message.
     */
    public BrisaTraException( String msg )
    {
        super( msg );
    }

    public BrisaTraException( Throwable cause )
    {
        super( cause );
    }

    public BrisaTraException( String message, Throwable cause )
    {
        super( message, cause );
    }

}
