package edu.belsavel.apt.authentication;

/**
 * This interface defines an API for a class that establishes authenticated
 * access to a resource. Each class that implements this interface is intended
 * to work with an associated HttpClient subclass to allow an API for downloading
 * resources from a proprietary host. Typically these classes will display a
 * JPanel to the user.
 */
public interface AuthenticationProvider
{
    /**
     * Return a boolean indicating if credentials for the resource have been
     * provided.
     */
    boolean canProvideCredentials();

    /**
     * Return the user id used to access the resource.
     */
    String getUsername();

    /**
     * Return the password used to access the resource.
     */
    char[] getPassword();
}
