/*
 * Raw Gson TypeToken subclass with no body and no type argument.
 */
package app.scanner;

import com.google.gson.reflect.TypeToken;

public class ResultTypeToken extends TypeToken {
}
