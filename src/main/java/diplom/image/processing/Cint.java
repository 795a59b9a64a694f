/*
 * Wraps an int for the package's own Comparable, ordering by value; equals casts, so non-Cint
 * arguments throw.
 */
package diplom.image.processing;

class Cint implements Comparable

	{
		int i;

		Cint(int x)

		{
			this.i = x;
		}

		public boolean equals(Object obj)
		{
			return i == ((Cint)obj).i;
		}

		public boolean isLess(Object obj)
		{
			return i < ((Cint)obj).i;
		}

		public boolean isGreater(Object obj)
		{
			return i > ((Cint)obj).i;
		}

		public String toString()

		{

			return i + " ";

		}

		public int hashCode()

		{
			return i;
		}

	}
