// Stand-in for the music catalog SDK (its REST client): the sign-in has expired and cannot be refreshed.
package com.selvanix.core.exceptions;

public class AuthExpiredException extends Exception {
}
