/*
 * Holds an XML-RPC call (a method name plus an argument array) and renders it as a methodCall XML
 * document; separately, it maps JSON text onto plain objects by reflection. toXml is the only
 * method that reads the instance state. The static fromJson overloads create an instance of the
 * target class and walk its declared fields. Each field's type name picks a branch, and the value
 * goes to setFieldValue, which calls the matching setter. Nested objects and lists of objects
 * recurse back into fromJson.
 */
package com.dortador.sdk.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import xmlrpc.lib.client.XmlRpcException;
import xmlrpc.lib.client.serializer.ValueSerializer;
import app.xml.XmlDocument;
import app.xml.XmlElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求对象
 */
public class XmlRpcRequest
{
	/**
	 * 调用方法名
	 */
	public String methodName;
	/**
	 * 调用方法参数
	 */
	public Object[] params;

	@SuppressWarnings("unused")
	private XmlRpcRequest()
	{
	}

	private XmlRpcRequest(String methodName)
	{
		// A request built this way has null params, so toXml writes no params element.
		this(methodName, null);
	}

	public XmlRpcRequest(String methodName, Object[] params)
	{
		this.methodName = methodName;
		this.params = params;
	}

	/**
	 * 生成一个标准XML-RPC参数节点
	 * <param><value>...</value></param>
	 * 
	 * @param v 要编码的值
	 * @return 构造完成的XML节点
	 */
	private static XmlElement buildParam(Object v) throws XmlRpcException
	{
		// Builds the same param/value shape that toXml builds inline for each argument, with the
		// value text coming from the shared ValueSerializer instance.
		XmlElement param = new XmlElement("param");
		XmlElement value = new XmlElement("value");
		param.addChild(value);
		value.setText(ValueSerializer.getInstance().serialize(v));
		return param;
	}

	/**
	 * JSON解析模板
	 * 通用方法
	 */
	public static <T> T fromJson(Class<T> clz, String js) throws IllegalAccessException, InstantiationException, InvocationTargetException, JSONException
	{
		JSONObject json = new JSONObject(js);
		return fromJson(clz, json);
	}

	/**
	 * Requires tclz to have a no-argument constructor usable by newInstance; only fields declared
	 * directly on tclz are visited, not inherited ones.
	 */
	public static <T> T fromJson(Class<T> tclz, JSONObject json) throws IllegalAccessException, InstantiationException, InvocationTargetException, JSONException
	{
		// 创建实体类
		T t = tclz.newInstance();

		// A null object yields a default-constructed instance; the nested-object branch below
		// relies on this when its key is absent.
		if (json == null) return t;

		// 获取实体中所有字段
		Field[] fields = tclz.getDeclaredFields();

		for (Field field : fields)
		{
			field.setAccessible(true);
			Class<?> fieldClz = field.getType();

			// 如果是基本类型
			if (fieldClz.isPrimitive())
			{
				Object obj = json.opt(field.getName());
				setFieldValue(t, field, obj);
			}
			else
			{
				String parClz = fieldClz.getSimpleName();

				// 如果是集合
				if ("List".equals(parClz))
				{
					// 获取集合泛型
					Class<?> elementClz = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					// The element type comes from the field's generic argument, so List<Item>
					// gives Item; each array entry must be a JSON object and is mapped by a
					// recursive call.
					if (json != null && json.has(field.getName()))
					{
						JSONArray array = json.getJSONArray(field.getName());
						List<Object> list = new ArrayList<>();
						for (int i = 0; i < array.length(); i++)
						{
							Object d = fromJson(elementClz, json.getJSONArray(field.getName()).getJSONObject(i));
							list.add(d);
						}
						setFieldValue(t, field, list);
					}
				}
				else if ("String".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);

				}
				else if ("Boolean".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);

				}
				else if ("Long".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);

				}
				else if ("Integer".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);

				}
				else if ("Short".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);
				}
				else if ("Byte".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);
				}
				else if ("Double".equals(parClz))
				{
					Object obj = json.opt(field.getName());
					setFieldValue(t, field, obj);
				}
				else
				{
					// Any other field type is treated as a nested object: if the key is missing or
					// not an object, getJSONObject throws, the exception is printed, and the null
					// JSONObject makes fromJson return a fresh default instance for the field.
					if (!TextUtils.isEmpty(parClz))
					{
						Object obj = null;
						try
						{
							obj = json.getJSONObject(field.getName());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						setFieldValue(t, field, fromJson(fieldClz, (JSONObject) obj));

					}
				}
			}
		}
		return t;
	}

	/**
	 * 给实体赋值
	 */
	private static <T> void setFieldValue(T t, Field field, Object obj) throws IllegalAccessException, InvocationTargetException
	{

		try
		{
			if (!"serialVersionUID".equals(field.getName()))
			{
				// The setter name comes from the field name, so userId maps to setUserId taking
				// the field's exact type; without it, NoSuchMethodException is printed and the
				// field keeps its default.
				Method method = t.getClass().getDeclaredMethod("set" + field.getName().substring(0, 1).toUpperCase(Locale.ROOT) + field.getName().substring(1), field.getType());
				method.setAccessible(true);

				// Class.getSimpleName gives a bare name such as "int" for primitives, and the
				// unqualified class name such as "Integer" otherwise.
				String typeName = field.getType().getSimpleName();

				// A missing key (opt returned null) leaves the field untouched.
				if (obj == null) return;

				if ("Integer".equals(typeName.toString()) || "int".equals(typeName.toString()))
				{
					// For int or Integer, an empty string or a JSON null (whose text is "null")
					// becomes 0; otherwise the text is parsed, so "42" or 42 gives 42.
					if (obj == null || obj.equals("") || "null".equalsIgnoreCase(obj.toString()))
					{
						method.invoke(t, 0);
					}
					else
					{
						method.invoke(t, Integer.parseInt(String.valueOf(obj)));
					}

				}
				else if ("Long".equalsIgnoreCase(typeName))
				{
					if (obj != null) method.invoke(t, Long.parseLong(obj.toString()));
				}
				else if ("Short".equalsIgnoreCase(typeName))
				{
					if (obj != null) method.invoke(t, Short.parseShort(obj.toString()));
				}
				else if ("Boolean".equalsIgnoreCase(typeName))
				{
					// Any text other than "true", in any letter case, sets false.
					if (obj != null) method.invoke(t, Boolean.parseBoolean(obj.toString()));
				}
				else if ("Double".equalsIgnoreCase(typeName))
				{
					if (obj != null) method.invoke(t, Double.parseDouble(obj.toString()));
				}
				else if ("char".equalsIgnoreCase(typeName))
				{
					// Only the first character of the value's text is used.
					if (obj != null) method.invoke(t, obj.toString().charAt(0));
				}
				else
				{
					// An Integer JSON value is turned into its decimal text, so a String field
					// receiving 7 gets "7".
					if (obj != null && obj instanceof Integer) obj = String.valueOf(obj);

					if (obj != null) method.invoke(t, obj);
				}
			}
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 生成XML请求文本
	 * 
	 * @return 生成完成的XML文本
	 */
	public String toXml() throws XmlRpcException
	{
		XmlDocument doc = new XmlDocument();

		// 创建根节点
		XmlElement methodCall = new XmlElement("methodCall");
		doc.setRoot(methodCall);

		XmlElement methodName = new XmlElement("methodName");
		methodName.setText(this.methodName);
		methodCall.addChild(methodName);

		// 创建params节点
		if (this.params != null && this.params.length > 0)
		{
			// The params element is added only when there is at least one argument; a null or
			// empty array yields a methodCall holding just methodName.
			XmlElement params = new XmlElement("params");
			methodCall.addChild(params);
			for (Object o : this.params)
			{
				XmlElement param = new XmlElement("param");
				XmlElement value = new XmlElement("value");
				param.addChild(value);
				// Arguments become param/value elements in array order, each holding the text
				// ValueSerializer produces for that argument.
				value.setText(ValueSerializer.getInstance().serialize(o));
				params.addChild(param);
			}
		}

		return doc.toString();
	}
}
