package arc.api.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

// Base of every API class: loads their libraries and checks the constants GetAPIConstants sets.
public class ArcBaseJAPI
{
	private static final Set<String> loadedLibs = new HashSet<>();

	public ArcBaseJAPI()
	{
	}

	// Loads each named library once; one that can't be loaded lets its UnsatisfiedLinkError through.
	public static synchronized void LoadAPI(String[] libs)
	{
		for (String lib : libs)
			if (!loadedLibs.contains(lib))
			{
				System.loadLibrary(lib);
				loadedLibs.add(lib);
			}
	}

	// Throws when a public static int field of o's class still holds its initial -1.
	public static void VerifyFieldInitialization(Object o, String name) throws Exception
	{
		for (Field field : o.getClass().getFields())
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class && field.getInt(null) == -1)
				throw new Exception(name + ": field " + field.getName() + " was not initialized");
	}
}
