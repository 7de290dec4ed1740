/*
 * Font directory finder that searches just the fixed Android system fonts directory.
 */
package app.scanner;

public class SystemFontProvider extends FontDirectoryFinder
{


    @Override
    public String[] getFontDirectories()
    {
        return new String[]{
                "/system/fonts"
        };
    }

}
