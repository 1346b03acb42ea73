package com.landania.edw.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Gives static access to beans. When declared as a Spring bean it receives the running context;
 * otherwise getBean builds one itself.
 */
public class SpringBeansGetter implements ApplicationContextAware {

	public static ApplicationContext wac = null;

	public static final String B_DATA_SOURCE = "dataSource";

	public static final String B_SESSION_FACTORY = "sessionFactory";

	public static final String B_PUBLIC_DAO = "publicDAO";

	public static Object getBean(String beanName) {
		if (wac == null) {
			wac = new ClassPathXmlApplicationContext(
					"classpath:conf/spring/*bean.xml");
		}
		return wac.getBean(beanName);
	}

	public void setApplicationContext(ApplicationContext wac)
			throws BeansException {
		SpringBeansGetter.wac = wac;
	}
}
