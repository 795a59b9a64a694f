package diplom.stegano.EzStego;

import java.io.FilterInputStream;
import java.io.InputStream;

//
// filter stream whose subclass is chosen by name at run time
//
public class DynamicFilterInputStream extends FilterInputStream
{

   public DynamicFilterInputStream()
   {
      super(null);
   }

   //
   // makes the named subclass read from the given stream
   //
   public static DynamicFilterInputStream newFilter(String className, InputStream source) throws Exception
   {
      DynamicFilterInputStream filter =
         (DynamicFilterInputStream) Class.forName(className).getDeclaredConstructor().newInstance();
      filter.in = source;
      return filter;
   }
}
